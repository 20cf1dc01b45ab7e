/*
 * Holds two play-time counters, one already reported and one still waiting, plus the date they
 * belong to. The counters are AtomicIntegers handed out by reference, so callers can change them
 * atomically in place. The set methods replace the value inside the same object rather than
 * swapping the object.
 */
package com.drateno.anti.entity;

import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.utils.StringUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class PlayedTimeRecord {

	private AtomicInteger timeReported = new AtomicInteger();
	private AtomicInteger timeAwait = new AtomicInteger();
	private String happenDate = "";
	
	public PlayedTimeRecord() {
	}
	
	/**
	 * The reported value comes first and the waiting (local) value second. happenDate is stamped
	 * with today's date from TimeClock, while the no-argument constructor leaves it "".
	 */
	public PlayedTimeRecord(int reportedTimeRecord,int localTimeRecord) {
		timeReported = new AtomicInteger();
		timeAwait = new AtomicInteger();
		timeAwait.set(localTimeRecord);
		timeReported.set(reportedTimeRecord);
		this.happenDate = StringUtils.getDateString(TimeClock.getNowDate());
	}
	
	public AtomicInteger getTimeReported() {
		return timeReported;
	}

	public void setTimeReportedValue(int value) {
		this.timeReported.set(value);
	}
	
	public AtomicInteger getTimeAwait() {
		return timeAwait;
	}
	
	public void setTimeAwaitValue(int value) {
		this.timeAwait.set(value);
	}

	public String getHappenDate() {
		return happenDate;
	}
	
	public void setHappenDate(String date) {
		this.happenDate = date;
	}
}
