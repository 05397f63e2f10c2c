package com.netease.nim.uikit.common.ui.recyclerview.entity;

/**
 * An item of a sectioned list: either a section header with its title, or a plain item.
 */
public abstract class SectionEntity {

    public boolean isHeader;

    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}
