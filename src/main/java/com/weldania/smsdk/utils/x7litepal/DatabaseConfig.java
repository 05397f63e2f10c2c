/*
 * Mutable holder for a database's name, path, version and a list of string maps. The setters store
 * values without checks, and any field not yet set stays null, or 0 for version.
 */
package com.weldania.smsdk.utils.x7litepal;

import java.util.List;
import java.util.Map;

public class DatabaseConfig {

    private String name;
    private String path;
    private int version;
    /**
     * The list object is kept and returned as it is, not copied.
     */
    private List<Map<String, String>> tables;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<Map<String, String>> getTables() {
        return tables;
    }

    public void setTables(List<Map<String, String>> tables) {
        this.tables = tables;
    }
}
