/*
 * Holds one mediated network's ID and key, plus the targeting data the server sends for all
 * networks; every field is final. AddienceApi builds one per installed network from the /networks
 * answer. Network adapters read the key and the targeting getters when they start.
 * writeToPreferences saves only the shared part.
 */
package com.belsanor.api;

import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * One ad network's key, with the keywords and demographic data shared by all networks.
 */
public final class AdNetworkContext {
    /**
     * One of the NetworkAdapter NETWORK_ constants. createNetworkAdapter picks the adapter class
     * from it and throws for any other value.
     */
    private final int networkId;
    /**
     * The key the network's own SDK expects, for example the InMobi site id.
     */
    private final String networkApikey;
    /**
     * Null when the server sent no keywords line. getKeywords hands out this array as it is, not a
     * copy.
     */
    private final String[] keywords;
    /**
     * All demographic fields are the server's raw strings, null when their line was missing.
     * Parsing them into numbers or enums is left to each adapter.
     */
    private final String age;
    private final String gender;
    private final String zipcode;
    private final String education;
    private final String ethnicity;
    private final String income;
    private final String maritalStatus;
    private final String sexualOrientation;
    private final String politicalOrientation;
    private final String dateOfBirth;
    private final String interests;

    public AdNetworkContext(int networkId, String networkApikey, String[] keywords, String age, String gender,
            String zipcode, String education, String ethnicity, String income, String maritalStatus,
            String sexualOrientation, String politicalOrientation, String dateOfBirth, String interests) {
        this.networkId = networkId;
        this.networkApikey = networkApikey;
        this.keywords = keywords;
        this.age = age;
        this.gender = gender;
        this.zipcode = zipcode;
        this.education = education;
        this.ethnicity = ethnicity;
        this.income = income;
        this.maritalStatus = maritalStatus;
        this.sexualOrientation = sexualOrientation;
        this.politicalOrientation = politicalOrientation;
        this.dateOfBirth = dateOfBirth;
        this.interests = interests;
    }

    public final int getNetworkId() {
        return this.networkId;
    }

    public final String getNetworkApikey() {
        return this.networkApikey;
    }

    public final String[] getKeywords() {
        return this.keywords;
    }

    public final String getAge() {
        return this.age;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getZipcode() {
        return this.zipcode;
    }

    public final String getEducation() {
        return this.education;
    }

    public final String getEthnicity() {
        return this.ethnicity;
    }

    public final String getIncome() {
        return this.income;
    }

    public final String getDateOfBirth() {
        return this.dateOfBirth;
    }

    public final String getInterests() {
        return this.interests;
    }

    /**
     * Writes the shared data under the keys NetworkAdapterProvider reads back; the keywords in a
     * list's toString form, "null" for none.
     */
    public final void writeToPreferences(SharedPreferences.Editor editor) {
        // For example {"golf", "tea"} is stored as "[golf, tea]", with a comma and a space between
        // items.
        editor.putString("keywords", String.valueOf(this.keywords == null ? null : Arrays.asList(this.keywords)));
        // A null field is passed on as it is; for putString that is the same as removing the key.
        // The caller must commit or apply the editor, because nothing is saved here.
        editor.putString("age", this.age);
        editor.putString("gender", this.gender);
        editor.putString("education", this.education);
        editor.putString("ethnicity", this.ethnicity);
        editor.putString("marital", this.maritalStatus);
        editor.putString("income", this.income);
        editor.putString("sexOrientation", this.sexualOrientation);
        editor.putString("politicalOrientation", this.politicalOrientation);
        editor.putString("zipcode", this.zipcode);
    }
}
