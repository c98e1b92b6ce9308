package com.gardevan.leadretrieval.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardevan.leadretrieval.utils.database.DataBaseManager;

public class LeadRetrievalController {
	
	/**
	 * Instance for accessing database.
	 */
	DataBaseManager dbManager;
	Context context;
	/**
	 * The prefs.
	 */
	SharedPreferences prefs;

	/**
	 * Instance of the class.
	 */
	private static LeadRetrievalController INSTANCE;

	/**
	 * Gets the single instance of LeadRetrievalController.
	 * 
	 * @param context
	 *            the context
	 * @return single instance of LeadRetrievalController
	 */
	public static LeadRetrievalController getInstance(Context context) {

		if (INSTANCE == null)
			INSTANCE = new LeadRetrievalController(context);

		return INSTANCE;
	}

	/**
	 * Instantiates a new lead retrieval controller.
	 * 
	 * @param context
	 *            the context
	 */
	public LeadRetrievalController(Context context) {

		this.context = context;

		prefs = this.context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

		dbManager = DataBaseManager.getInstance(context);
	}

	public static String dataFromAsyncTask;

	public DataBaseManager getDbManager() {
		return dbManager;
	}

	public void closeDatabase() {
		dbManager.closeDatabase();
	}

	public void setDbManager(DataBaseManager dbManager) {
		this.dbManager = dbManager;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
