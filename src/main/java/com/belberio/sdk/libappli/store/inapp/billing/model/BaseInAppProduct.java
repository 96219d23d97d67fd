package com.belberio.sdk.libappli.store.inapp.billing.model;

import java.util.Map;

/**
 * Base for in-app products: an id, price entries keyed by id, and an optional discount id that
 * getRealId prefers over the product id.
 */
public abstract class BaseInAppProduct
{
	protected String					id					= null;
	protected String					name				= null;
	
	protected boolean					isUnlocked			= false;
	
	protected Map<String, ProductPrice>	prices				= null;
	
	protected String					currentDiscountId	= null;
	
	/**
	 * Set an Id for a product.
	 * 
	 * @param id
	 *            id of product.
	 */
	public void setId(String id)
	{
		this.id = id;
	}
	
	/**
	 * Getter for id.
	 * 
	 * @return id.
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 * Getter for name.
	 * 
	 * @return name.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Set boolean value for unlocked state.
	 * 
	 * @param isUnlocked
	 *            true for unlock state, false to lock state.
	 * 
	 */
	public void setUnlocked(boolean isUnlocked)
	{
		this.isUnlocked = isUnlocked;
	}
	
	/**
	 * Getter for unlocked state.
	 * 
	 * @return unlocked state.
	 */
	public boolean isUnlocked()
	{
		return isUnlocked;
	}
	
	/**
	 * Getter for prices map.
	 * 
	 * @return prices map.
	 */
	public Map<String, ProductPrice> getPrices()
	{
		return prices;
	}
	
	/**
	 * Set price for an id of product.
	 * 
	 * @param id
	 *            id of product.
	 * @param price
	 *            currency's string.
	 */
	public void setPriceForId(String id, String price)
	{
		// Unknown ids are ignored, so no new price entry is ever created here.
		ProductPrice productPrice = getProductPriceForId(id);
		if (productPrice != null)
		{
			productPrice.setPrice(price);
		}
	}
	
	/**
	 * Get a ProductPrice for id.
	 * 
	 * @param id
	 *            product id.
	 * @return ProductPrice instance for this id.
	 */
	public ProductPrice getProductPriceForId(String id)
	{
		// Returns null when the id has no entry; prices must already be set when this is called.
		return prices.containsKey(id) ? prices.get(id) : null;
	}
	
	/**
	 * Getter for real id. If the product has a discount return id of this discount.
	 * 
	 * @return real id.
	 */
	public String getRealId()
	{
		// Example: id "pro" with discount "pro_sale" gives "pro_sale"; with no discount it gives
		// "pro".
		return (currentDiscountId != null) ? currentDiscountId : id;
	}
	
}
