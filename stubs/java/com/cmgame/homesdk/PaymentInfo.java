// Stand-in for the HomeSDK (a TV controller and billing SDK): one payment's details.
package com.cmgame.homesdk;

public class PaymentInfo {
	String billingIndex;
	String propertyId;
	String useSms;
	String cpparam;
	boolean isRepeated;

	public void setBillingIndex(String billingIndex) {
		this.billingIndex = billingIndex;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}

	public void setUseSms(String useSms) {
		this.useSms = useSms;
	}

	public void setCpparam(String cpparam) {
		this.cpparam = cpparam;
	}

	public void setIsRepeated(boolean isRepeated) {
		this.isRepeated = isRepeated;
	}
}
