/*
 * Parses a response tagged with service 2 and versions "2" into a field set and a ClientConfig
 * built from it, followed by optional trailing data. After the required field set, the body may
 * hold a counted list of attachments and then one more field set, whose tags 110 and 111 are
 * copied into the config's count and priority.
 */
package com.netease.nimlib.o.response;

import com.netease.nimlib.device.ClientConfig;
import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.service.Attachment;
import com.netease.nimlib.service.response.ProtocolInfo;
import com.netease.nimlib.protocol.response.Response;

import java.util.ArrayList;

@ProtocolInfo(serviceId = 2, versions = {"2"})
public class ContentResponse extends Response {
    private ArrayList<Attachment> attachments;
    private ProtoFieldSet reader;
    private ClientConfig meta;

    @Override
    public final PacketReader parse(PacketReader packetReader) {
        this.reader = PacketParser.readFields(packetReader);
        this.meta = ClientConfig.parse(this.reader);
        // Each optional part is read only while bytes remain, so shorter bodies still parse.
        if (packetReader.available() > 0) {
            int count = packetReader.readCount();
            // With a count of zero, attachments stays null rather than becoming an empty list.
            if (count > 0) {
                this.attachments = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    this.attachments.add(Attachment.parse(PacketParser.readFields(packetReader)));
                }
            }
            if (packetReader.available() > 0) {
                ProtoFieldSet fields = PacketParser.readFields(packetReader);
                this.meta.setCount(fields.get(110));
                this.meta.setPriority(fields.get(111));
            }
        }
        return null;
    }

    public final ArrayList<Attachment> getAttachments() {
        return this.attachments;
    }

    public final ClientConfig getMeta() {
        return this.meta;
    }
}
