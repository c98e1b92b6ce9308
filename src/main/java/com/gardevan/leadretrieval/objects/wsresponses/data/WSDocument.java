/*
 * Gson model of a document entry that converts to the app's Document, using the isFile flag to
 * choose which file name to expose.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.Document;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WSDocument {

    @SerializedName("id")
    public String id = "";
    @SerializedName("name")
    public String name;
    @SerializedName("fileName")
    public String filename;
    @SerializedName("originalFileName")
    public String originalFileName;

    @SerializedName("publicIdentifier")
    public String publicIdentifier;
    @SerializedName("isFile")
    public boolean isFile;

    public WSDocument() {
    }

    public WSDocument(String id, String name, String filename){
        this.id = id;
        this.name = name;
        this.filename = filename;
    }

    public String toString()
    {
        return this.name.toString();
    }

    /**
     * When isFile is true, the original file name is used; otherwise the stored file name is. For
     * example, fileName "a1.pdf", originalFileName "Brochure.pdf" and isFile true give
     * "Brochure.pdf".
     */
    public Document toDocument() {
        return new Document(id, name, isFile ? this.originalFileName : this.filename, this.publicIdentifier, this.isFile);
    }

    /**
     * A null input list yields an empty list, never null, and the input order is kept.
     */
    public static List<Document> toDocuments(List<WSDocument> wsDocumentList) {
        List<Document> documentList = new ArrayList<>();
        if (wsDocumentList != null) {
            for (WSDocument wsDocument : wsDocumentList) {
                documentList.add(wsDocument.toDocument());
            }
        }
        return documentList;
    }
}
