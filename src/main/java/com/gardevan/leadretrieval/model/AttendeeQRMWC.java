/*
 * Turns a scanned attendee QR string into an AttendeeQRMWC. getFromQr Base64-decodes and
 * AES-decrypts the text, then getFromRawQR splits the plaintext on semicolons into six fields. A
 * decoding or decryption error, or a wrong field count, yields null instead of an exception.
 */
package com.gardevan.leadretrieval.model;

import android.text.TextUtils;
import android.util.Base64;

import com.gardevan.leadretrieval.configuration.Constants;

import java.io.Serializable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AttendeeQRMWC implements Serializable {
    static {
        // The native methods getVar1 and getVar2 need this library loaded before their first call;
        // if it cannot be loaded, class initialization fails.
        System.loadLibrary("keys");
    }
    private static final String FIELD_SEPARATOR = ";";
    /**
     * The split must give exactly this many parts; the kOrdinal constants below are indexes into
     * that array.
     */
    private static final int NUM_FIELDS = 6;
    private static final int kOrdinalEventCode = 0;
    private static final int kOrdinalEmail = 1;
    private static final int kOrdinalPassType = 2;
    private static final int kOrdinalRegistrationNumber = 3;
    private static final int kOrdinalContractorId = 4;
    private static final int kOrdinalPhotoId = 5;

    private String eventCode;
    private String email;
    private String passType;
    private String registrationNumber;
    private String contractorId;
    private String photoId;

    public AttendeeQRMWC(String eventCode, String email, String passType, String registrationNumber, String contractorId, String photoId) {
        this.eventCode = eventCode;
        this.email = email;
        this.passType = passType;
        this.registrationNumber = registrationNumber;
        this.contractorId = contractorId;
        this.photoId = photoId;
    }

    public String getRegistrationNumber(){
        return registrationNumber;
    }

    public static AttendeeQRMWC getFromQr(String info){
        return getFromRawQR(getDataFromQr(info, Constants.CIPHER_KEY_FIRA, Constants.CIPHER_IV));
    }

    private static AttendeeQRMWC getFromRawQR(String data){
        if(!TextUtils.isEmpty(data)){
            // String.split drops trailing empty strings. A record whose last field is empty, such
            // as E;a;P;1;C; , therefore gives five parts and is rejected.
            String[] dataFields = data.split(FIELD_SEPARATOR);
            if(dataFields.length == NUM_FIELDS){
                return new AttendeeQRMWC(
                        dataFields[kOrdinalEventCode],
                        dataFields[kOrdinalEmail],
                        dataFields[kOrdinalPassType],
                        dataFields[kOrdinalRegistrationNumber],
                        dataFields[kOrdinalContractorId],
                        dataFields[kOrdinalPhotoId]
                );
            }
        }
        return null;
    }

    private static String getDataFromQr(String code, String key, String iv){
        try {
            byte[] data = Base64.decode(code, Base64.DEFAULT);
            Cipher im = Cipher.getInstance("AES/CBC/NoPadding");
            // The key bytes come from native getVar1 and the IV bytes from getVar2; each is given
            // the ciphertext and the configured key and IV strings.
            SecretKeySpec sks = new SecretKeySpec(getVar1(data, key, iv), "AES");
            IvParameterSpec ivp = new IvParameterSpec(getVar2(data, key, iv));
            im.init(Cipher.DECRYPT_MODE, sks, ivp);
            // With NoPadding, the ciphertext length must be a multiple of the 16-byte AES block,
            // otherwise doFinal throws and the method returns null.
            byte[] text = im.doFinal(data);
            return new String(text);
        } catch (Exception ex) {
        }
        return null;
    }

    private static native byte[] getVar1(byte[] data, String key, String iv);
    private static native byte[] getVar2(byte[] data, String key, String iv);
}
