/*
 * Immutable result of a rate lookup, handed to each RateListener.
 */
package net.weltedor.vaya.features.ratecheck;

public class RateInfo {

	public final String destination;
	public final String rate;
    public final String smsRate;
	public final String duration;
	public final String prefix;

	/**
	 * Used where no SMS rate is known; smsRate is then set to "-1".
	 */
	RateInfo(String destination, String rate, String duration, String prefix) {
		this.destination = destination;
		this.rate        = rate;
		this.duration    = duration;
		this.prefix      = prefix;
        smsRate = "-1";
	}

    /**
     * Full form, used by lookups that also return an SMS rate.
     */
    RateInfo(String destination, String rate, String smsRate, String duration, String prefix) {
        this.destination = destination;
        this.rate = rate;
        this.duration = duration;
        this.prefix = prefix;
        this.smsRate = smsRate;
    }

    @Override
	public String toString() {
		return "RateInfo [mDestination=" + destination + ", mRate=" + rate + ", mSmsRate=" + smsRate + ", mDuration=" + duration
				+ ", mPrefix=" + prefix + "]";
	}
}
