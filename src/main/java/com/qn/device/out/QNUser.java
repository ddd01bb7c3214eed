/*
 * Describes the person being measured and converts to and from the scale library's BleUser. build
 * sets every field at once and returns this for chaining. toBleUser maps the gender text to
 * BleUser's constants and copies the scalar fields, and fromBleUser copies them back. Shape, goal
 * and indicate config exist only on this side: neither conversion carries them, so fromBleUser
 * keeps the values already held.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * 测量用户，由 QNBleApi.buildUser 构建
 */
public class QNUser {
    private String id;
    /**
     * 身高，单位cm
     */
    private int height;
    /**
     * "male" 或 "female"
     */
    private String gender;
    private Date birthday;
    private int athleteType;
    /**
     * Both default to the NONE constants, but build overwrites them with whatever is passed, null
     * included.
     */
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double clothesWeight;
    /**
     * 用户在wsp秤中的序号
     */
    private int index;
    /**
     * 用户在wsp秤中的密钥
     */
    private int secret;
    private QNIndicateConfig indicateConfig;

    public QNUser() {
    }

    /**
     * No argument is validated here; an unknown gender only shows up later, when toBleUser returns
     * null.
     */
    public QNUser build(String id, int height, String gender, Date birthday, int athleteType,
                        UserShape userShape, UserGoal userGoal, double clothesWeight,
                        int index, int secret, QNIndicateConfig indicateConfig) {
        this.id = id;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    public int getIndex() {
        return index;
    }

    public int getSecret() {
        return secret;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return 传给秤的用户，性别不是 "male"/"female" 时为 null
     */
    public BleUser toBleUser(QNUser user) {
        int bleGender;
        if ("male".equals(user.gender)) {
            bleGender = BleUser.MALE;
        } else if ("female".equals(user.gender)) {
            bleGender = BleUser.FEMALE;
        } else {
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.id);
        bleUser.setHeight(user.height);
        bleUser.setGender(bleGender);
        bleUser.setBirthday(user.birthday);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setClothesWeight(user.clothesWeight);
        bleUser.setUserIndex(user.index);
        bleUser.setUserKey(user.secret);
        return bleUser;
    }

    /**
     * 用秤的用户信息填充本用户
     */
    public void fromBleUser(BleUser bleUser) {
        id = bleUser.getUserId();
        height = bleUser.getHeight();
        // Any gender code other than MALE becomes "female", so a "male" or "female" user survives
        // a round trip through toBleUser unchanged.
        gender = bleUser.getGender() == BleUser.MALE ? "male" : "female";
        birthday = bleUser.getBirthday();
        athleteType = bleUser.getAthleteType();
        clothesWeight = bleUser.getClothesWeight();
        index = bleUser.getUserIndex();
        secret = bleUser.getUserKey();
    }

    @Override
    public String toString() {
        // secret and indicateConfig are left out of this text.
        return "QNUser{id='" + id + "', height=" + height + ", gender='" + gender
                + "', birthday=" + birthday + ", athleteType=" + athleteType
                + ", userShape=" + userShape + ", userGoal=" + userGoal
                + ", clothesWeight=" + clothesWeight + ", index=" + index + "}";
    }
}
