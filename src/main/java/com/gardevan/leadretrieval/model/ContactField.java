package com.gardevan.leadretrieval.model;

import java.io.Serializable;

/**
 * An entry of EventExtended's contact-details list. Nothing reads its content.
 */
public class ContactField implements Serializable {
}
