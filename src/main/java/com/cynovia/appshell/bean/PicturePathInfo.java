/*
 * Serializable holder for one stored picture: its path, a type label, its own id and the id of the
 * record it relates to. All four fields are strings that start out null and change only through
 * the setters.
 */
package com.cynovia.appshell.bean;

import java.io.Serializable;

public class PicturePathInfo implements Serializable
{
    /**
     * Fixed serial version, so instances serialized before a compatible change to the fields still
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    private String pictureType;
    
    private String picturePath;
    
    private String relationID;
    
    private String picturePathID;
    
    
    public String getPicturePathID()
    {
        return picturePathID;
    }

    public void setPicturePathID(String picturePathID)
    {
        this.picturePathID = picturePathID;
    }

    public String getPicturePath()
    {
        return picturePath;
    }

    public void setPicturePath(String picturePath)
    {
        this.picturePath = picturePath;
    }

    public String getPictureType()
    {
        return pictureType;
    }

    public void setPictureType(String pictureType)
    {
        this.pictureType = pictureType;
    }

    public String getRelationID()
    {
        return relationID;
    }

    public void setRelationID(String relationID)
    {
        this.relationID = relationID;
    }

    
    
    
}
