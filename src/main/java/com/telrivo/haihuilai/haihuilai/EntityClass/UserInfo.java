/*
 * Plain holder for a user's profile: personal details, licence, location, team membership, the
 * urgency_* contact fields, weixin and two profile flags. Each field has a getter and setter that
 * store and return it unchanged. Nothing is validated or derived here, so callers read back
 * exactly what was set.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 用户资料
 */
public class UserInfo {

    /**
     * birthdate, license_date and started_working_date are kept as strings and never parsed in
     * this class, so a badly formed date passes through until a caller reads it.
     */
    private String birthdate;
    private String driving_license;
    private String email;
    /**
     * gender is a primitive int, so a profile that never had it set reads as 0, not null. This
     * class gives no meaning to any of its values.
     */
    private int gender;
    private String license;
    private String license_date;
    /**
     * Location, team and sub-team are each split into an id field and a name field. Nothing keeps
     * the two in step, so setting one leaves the other as it was.
     */
    private String location_id;
    private String location_name;
    private String mobile;
    private String name;
    private String nation;
    private String nation_place;
    private String started_working_date;
    private String sub_team_id;
    private String sub_team_name;
    private String team_id;
    private String team_leader_name;
    private String team_name;
    /**
     * The three urgency_* strings are independent of each other, and none is checked against the
     * others.
     */
    private String urgency_code;
    private String urgency_name;
    private String urgency_phone;
    private String weixin;
    /**
     * Both flags are primitive booleans, so an unset profile reports has_bank_info and integrity
     * as false.
     */
    private boolean has_bank_info;
    private boolean integrity;

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getDriving_license() {
        return driving_license;
    }

    public void setDriving_license(String driving_license) {
        this.driving_license = driving_license;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicense_date() {
        return license_date;
    }

    public void setLicense_date(String license_date) {
        this.license_date = license_date;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNation_place() {
        return nation_place;
    }

    public void setNation_place(String nation_place) {
        this.nation_place = nation_place;
    }

    public String getStarted_working_date() {
        return started_working_date;
    }

    public void setStarted_working_date(String started_working_date) {
        this.started_working_date = started_working_date;
    }

    public String getSub_team_id() {
        return sub_team_id;
    }

    public void setSub_team_id(String sub_team_id) {
        this.sub_team_id = sub_team_id;
    }

    public String getSub_team_name() {
        return sub_team_name;
    }

    public void setSub_team_name(String sub_team_name) {
        this.sub_team_name = sub_team_name;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_leader_name() {
        return team_leader_name;
    }

    public void setTeam_leader_name(String team_leader_name) {
        this.team_leader_name = team_leader_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getUrgency_code() {
        return urgency_code;
    }

    public void setUrgency_code(String urgency_code) {
        this.urgency_code = urgency_code;
    }

    public String getUrgency_name() {
        return urgency_name;
    }

    public void setUrgency_name(String urgency_name) {
        this.urgency_name = urgency_name;
    }

    public String getUrgency_phone() {
        return urgency_phone;
    }

    public void setUrgency_phone(String urgency_phone) {
        this.urgency_phone = urgency_phone;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public boolean isHas_bank_info() {
        return has_bank_info;
    }

    public void setHas_bank_info(boolean has_bank_info) {
        this.has_bank_info = has_bank_info;
    }

    public boolean isIntegrity() {
        return integrity;
    }

    public void setIntegrity(boolean integrity) {
        this.integrity = integrity;
    }
}
