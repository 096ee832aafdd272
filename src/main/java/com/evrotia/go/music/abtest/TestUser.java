package com.evrotia.go.music.abtest;

/**
 * The A/B test variants. Each has the id saved in the "abtest" preferences under "user", a weight
 * (how many times it goes into the draw pool), whether it takes part in the draw, whether it is
 * for new users, whether it is the fallback when no draw is open, and in which of the three
 * TestTime windows it can be drawn. The server's "scheme1" is USER_A and "scheme2" USER_AAA1;
 * USER_AAA1 starts with theme 7.
 */
public enum TestUser {

    USER_A("a", 1, true, true, true, true, true, true),
    USER_AAA1("aaa1", 1, true, true, false, true, true, true);

    private final String value;
    private final int olds;
    private final boolean testUser;
    private final boolean newUser;
    private final boolean defaultUser;
    private final boolean firstTimeValid;
    private final boolean secondTimeValid;
    private final boolean thirdTimeValid;

    TestUser(String value, int olds, boolean testUser, boolean newUser, boolean defaultUser,
            boolean firstTimeValid, boolean secondTimeValid, boolean thirdTimeValid) {
        this.value = value;
        this.olds = olds;
        this.testUser = testUser;
        this.newUser = newUser;
        this.defaultUser = defaultUser;
        this.firstTimeValid = firstTimeValid;
        this.secondTimeValid = secondTimeValid;
        this.thirdTimeValid = thirdTimeValid;
    }

    public String getValue() {
        return value;
    }

    /**
     * The weight in the draw.
     */
    public int getOlds() {
        return olds;
    }

    public boolean isTestUser() {
        return testUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isDefaultUser() {
        return defaultUser;
    }

    public boolean isFirstTimeValid() {
        return firstTimeValid;
    }

    public boolean isSecondTimeValid() {
        return secondTimeValid;
    }

    public boolean isThirdTimeValid() {
        return thirdTimeValid;
    }
}
