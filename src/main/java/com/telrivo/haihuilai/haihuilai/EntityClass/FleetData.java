/*
 * Pairs a query string q with a list of FleetInfo teams. Both stay null until they are set, and
 * the list is returned as stored.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

public class FleetData {


	/**
	 * q : yd
	 * teams : 车队列表
	 */

	private String q;
	private List<FleetInfo> teams;

	public String getQ() {
		return q;
	}

	public void setQ( String q ) {
		this.q = q;
	}

	public List<FleetInfo> getTeams() {
		return teams;
	}

	public void setTeams( List<FleetInfo> teams ) {
		this.teams = teams;
	}


}
