package com.belberio.sdk.libappli.store.inapp.billing.model;

/**
 * What a store returns for a purchase: the signed Google Play data, or the Amazon request and
 * receipt.
 */
public class PurchaseInfo
{
	private String	originalJson	= null;
	private String	signature		= null;
	private String	requestId		= null;
	private String	userId			= null;
	private String	purchaseToken	= null;

	public PurchaseInfo(String originalJson, String signature)
	{
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public PurchaseInfo(String requestId, String userId, String receiptJson, String purchaseToken)
	{
		this(receiptJson, null);
		this.requestId = requestId;
		this.userId = userId;
		this.purchaseToken = purchaseToken;
	}
}
