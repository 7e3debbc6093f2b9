/*
 * Holds one recharge option for the recharge list: an amount, a description and the product key
 * used to start its purchase.
 */
package net.weltedor.vaya.features.recharge;

import net.weltedor.vaya.VippieApplication;

/**
 * Data type used to transfer and hold information about recharge amount
 *
 */
public class RechargeAmount {
	private String key;
	private Double amount;
	private String description;
	public RechargeAmount(Double value, String desc){
		if(value != null ){
			amount  = value;
			description = desc;
			// The key joins the package name and the truncated amount, e.g. 25.9 gives
			// "<package>.recharge.25"; with no amount the description serves as the key.
			key = String.format("%s.recharge.%d", VippieApplication.getInstance().getPackageName(), value.intValue());
		} else {
			description = desc;
			key = desc;
		}
	}
	
	public String getKey(){
		return key;
	}
	
	@Override
	public String toString(){
		return String.format("Amounts: %f|Description: %s", amount, description);
	}
	
	public Double getAmount(){
		return amount;
	}
	
	public String getDescription(){
		return description;
	}
}
