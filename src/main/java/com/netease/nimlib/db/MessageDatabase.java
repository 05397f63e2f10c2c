/*
 * Opens the message store file msg.db inside a given directory, declaring ten tables with their
 * migrations and passing them to an injected database implementation.
 */
package com.netease.nimlib.db;

import android.content.Context;

import com.netease.nimlib.db.helper.AbstractDatabase;
import com.netease.nimlib.db.helper.DelegatingDatabase;
import com.netease.nimlib.db.helper.TableSchema;

public final class MessageDatabase extends DelegatingDatabase {
    public MessageDatabase(Context context, String directory, String dbKey, AbstractDatabase abstractDatabase) {
        super(abstractDatabase);
        // The path joins directory and file name with a slash, so "/data/x" gives
        // "/data/x/msg.db"; each table keeps its migrations in the order written (eight for
        // msghistory, three for lastMsg, two for system_msg, one for each other table), and 15 is
        // passed as the version.
        open(context, String.format("%s/%s", directory, "msg.db"), dbKey, new TableSchema[]{new TableSchema("msghistory").addMigration(new d$19()).addMigration(new d$18()).addMigration(new d$17()).addMigration(new d$16()).addMigration(new d$15()).addMigration(new d$14()).addMigration(new d$12()).addMigration(new d$1()), new TableSchema("lastMsg").addMigration(new d$3()).addMigration(new d$2()).addMigration(new d$20()), new TableSchema("system_msg").addMigration(new d$5()).addMigration(new d$4()), new TableSchema("avchat").addMigration(new d$6()), new TableSchema("message_receipt").addMigration(new d$7()), new TableSchema("send_receipt_record").addMigration(new d$8()), new TableSchema("session_read_record").addMigration(new d$9()), new TableSchema("sender_nick").addMigration(new d$10()), new TableSchema("revoke_message").addMigration(new d$11()), new TableSchema("team_msg_ack").addMigration(new d$13())}, 15);
    }
}
