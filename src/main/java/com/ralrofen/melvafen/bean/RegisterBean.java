/*
 * Serializable state gathered for registration: name, age, gender and sought gender, email and
 * password, body descriptors, image id and uri, a face count, a photo file, a set of interests,
 * and two in-memory bitmaps. Setters store values as given and getters return the same references.
 * Nothing validates fields or derives one from another.
 */
package com.ralrofen.melvafen.bean;

import android.graphics.Bitmap;
import java.io.File;
import java.io.Serializable;
import java.util.HashSet;

public class RegisterBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Age is kept as a String, so numeric checks or comparisons need the caller to parse it.
     */
    private String age;
    /**
     * gender and lookFor start as the string "0" rather than null, so a fresh bean already has a
     * value for both.
     */
    private String gender = "0";
    private String lookFor = "0";
    private String email;
    private String password;
    private String bodyShape;
    private String bodyType;
    private String imageID;
    private String imageUri;
    /**
     * A primitive int, 0 until set; no range is enforced.
     */
    private int faceNum;
    /**
     * java.io.File serializes its pathname, so the path travels with the bean but the file
     * contents do not.
     */
    private File photo_file;
    /**
     * Null until set. getInterests returns the live set, so callers that add to it change this
     * bean.
     */
    private HashSet<String> interests;
    /**
     * bitmap and rawBitmap are transient, so Java serialization drops them and a deserialized bean
     * has both null, while imageID, imageUri and photo_file are kept.
     */
    private transient Bitmap bitmap;
    private transient Bitmap rawBitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getRawBitmap() {
        return rawBitmap;
    }

    public void setRawBitmap(Bitmap rawBitmap) {
        this.rawBitmap = rawBitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLookFor() {
        return lookFor;
    }

    public void setLookFor(String lookFor) {
        this.lookFor = lookFor;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(String bodyShape) {
        this.bodyShape = bodyShape;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public int getFaceNum() {
        return faceNum;
    }

    public void setFaceNum(int faceNum) {
        this.faceNum = faceNum;
    }

    public File getPhoto_file() {
        return photo_file;
    }

    public void setPhoto_file(File photo_file) {
        this.photo_file = photo_file;
    }

    public HashSet<String> getInterests() {
        return interests;
    }

    public void setInterests(HashSet<String> interests) {
        this.interests = interests;
    }
}
