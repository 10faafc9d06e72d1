package org.norretor.onecule.dto;

/**
 * A tile: its link is a web page, or the JSON asset of a child list when isNested is "1".
 */
public class ItemTileDTO {

    /**
     * isNested is kept as the raw JSON string: nested tiles carry "1", and link tiles in the tests
     * carry "0".
     */
    String title, link, isNested;
    boolean fullWidthTile;

    public ItemTileDTO(String title, String link, String isNested, boolean fullWidthTile) {
        this.title = title;
        this.link = link;
        this.isNested = isNested;
        this.fullWidthTile = fullWidthTile;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getIsNested() {
        return isNested;
    }

    public boolean isFullWidthTile() {
        return fullWidthTile;
    }
}
