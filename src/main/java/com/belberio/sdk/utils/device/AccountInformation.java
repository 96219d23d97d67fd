/*
 * Lazily builds one shared record of an account email picked from AccountManager, using a Context
 * stored beforehand through setContext. The constructor reads the static context only once, so
 * setContext must run before the first getInstance; otherwise both fields stay null until release
 * clears the instance and a new one is built.
 */
package com.belberio.sdk.utils.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import com.belberio.sdk.utils.LogUtils;

import java.util.regex.Pattern;

/**
 * Use this class to retrieve all user information related to his accounts.
 *
 */
public class AccountInformation {
	private static AccountInformation instance = null;
	private static Context context = null;
	private String accountMail = null;
	private String accountName = null;
	
	private AccountInformation() {
		
		if(context != null) {
			String email = null;
			String email_type = null;
					
			Pattern gmailPattern = Patterns.EMAIL_ADDRESS;
			Account[] accounts = AccountManager.get(context).getAccounts();
			// Only names matching the email pattern count; a com.google account always takes the
			// slot, even over an earlier com.amazon one, while a com.amazon* type is used only if
			// nothing is chosen yet. With several Google accounts, the last in the array wins.
			for (Account account : accounts) {
				
			    if (gmailPattern.matcher(account.name).matches()) {
			    	
			    	if(account.name != null && account.type != null) {
						if(account.type.equals("com.google")) {
							email = account.name;
							email_type = account.type;
						} else if(email == null) {
							if(account.type.startsWith("com.amazon")) {
								email = account.name;
								email_type = account.type;
							}
						}
					}
			    }
			}
			
			this.accountMail = email;
			// accountName holds the account type, not a name.
			this.accountName = email_type;
		}
	}
	
	public static AccountInformation getInstance() {
		if(instance == null) {
			instance = new AccountInformation();
		}
		return instance;
	}
	
	
	
	/**
	 * True when at least one com.google account exists; uses the passed context, not the static
	 * one.
	 */
	public static boolean hasGooglePlayAccount(Context context) {
		boolean hasAccount = false;
		
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if(accounts != null && accounts.length > 0) {
			hasAccount = true;
		}
		return hasAccount;
	}
	public static void setContext(Context context) {
		AccountInformation.context = context;
	}
	
	public void release() {
		instance = null;
	}
	
	public String getAccountMail() {
		return this.accountMail;
	}
	
	public void displayInformation() {
		if(LogUtils.hasToDisplayLog()) {
			
			if (context != null) {
				System.out.println("account name: " + this.accountName);
				System.out.println("account email: " + this.accountMail);
			}
		}
	}
	
	@Override
	public String toString() {
		String str = "";
		
		str += "account name: " + this.accountName + '\n';
		str += "account email: " + this.accountMail + '\n';
		
		return str;
		
	}
}
