/*
 * Bundles a picture's id, URL and type in public fields, with no accessors.
 */
package cn.dortemex.technician.model;

public class PictureModel {
    public int PKID;
    public String Url;
    public String PictureType;
}
