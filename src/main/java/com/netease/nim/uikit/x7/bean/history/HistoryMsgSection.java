/*
 * Pairs an IMMessage with the isHeader flag and header text, which go to the SectionEntity base
 * constructor.
 */
package com.netease.nim.uikit.x7.bean.history;

import com.netease.nim.uikit.common.ui.recyclerview.entity.SectionEntity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class HistoryMsgSection extends SectionEntity {

    public IMMessage imMessage;
    public String data;

    public HistoryMsgSection( boolean isHeader, String header, IMMessage imMessage) {
        super(isHeader, header);
        // The header string is also copied into the public data field, whatever isHeader is.
        this.data = header;
        this.imMessage = imMessage;
    }
}
