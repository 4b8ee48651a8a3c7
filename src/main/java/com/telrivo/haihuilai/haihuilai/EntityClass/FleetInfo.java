/*
 * Holds a team's id and name with fullname and services strings, and implements Serializable so
 * instances can be written with Java serialization.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.io.Serializable;

/**
 * 车队
 */
public class FleetInfo implements Serializable {

    /**
     * Fixed at 1 so adding or removing fields keeps the stream id stable; changing it makes older
     * serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String fullname;
    private String services;
    private String team_id;
    private String team_name;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }
}
