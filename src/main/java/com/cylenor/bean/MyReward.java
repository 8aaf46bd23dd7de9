/*
 * Groups a reward query reply: status, message, two totals and a check value as strings, plus two
 * lists of per-person records held in non-static inner classes.
 */
package com.cylenor.bean;

import java.util.List;

public class MyReward {

	public String transStat;
	public String respMsg;
	public String totalRewardCount;
	public String totalRewardAmt;
	public String chkValue;
	public List<RewardPeopleInfoList> rewardPeopleInfoList;
	public List<RewardInfoList> rewardInfoList;

	public class RewardPeopleInfoList {
		public String usrName;
		public String usrMp;
		public String registTime;
	}

	public class RewardInfoList {
		public String usrName;
		public String usrMp;
		public String rewardAmt;
		public String registTime;
	}

	@Override
	public String toString() {
		// Lists print through List.toString. The inner classes do not override toString, so their
		// elements show as class name and hash code rather than field values, and a null list
		// prints as null.
		return "MyReward [transStat=" + transStat + ", respMsg=" + respMsg + ", totalRewardCount="
				+ totalRewardCount + ", totalRewardAmt=" + totalRewardAmt + ", chkValue=" + chkValue
				+ ", rewardPeopleInfoList=" + rewardPeopleInfoList + ", rewardInfoList=" + rewardInfoList + "]";
	}

}
