/*
 * Holds a document's id, names and an isFile flag; toString gives its name.
 */
package com.gardevan.leadretrieval.model;

public class Document {

    /**
     * Empty string until the five-argument constructor sets it.
     */
    private String id = "";
    private String name;
    private String filename;
    private String publicIdentifier;
    private boolean isFile;

    public Document() {
    }

    public Document(String id, String name, String filename, String publicIdentifier, boolean isFile) {
        this.id = id;
        this.name = name;
        this.filename = filename;
        this.publicIdentifier = publicIdentifier;
        this.isFile = isFile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFilename() {
        return filename;
    }

    public String getPublicIdentifier() {
        return publicIdentifier;
    }

    public boolean isFile() {
        return isFile;
    }

    /**
     * name must be non-null here, since calling toString on null throws NullPointerException; the
     * no-argument constructor leaves it null.
     */
    @Override
    public String toString() {
        return name.toString();
    }
}
