/*
 * Queues dialog params and shows them one at a time through a factory, ordered by where each id
 * sits in the scheduling array. Register adds params not already queued, sorts the queue and tries
 * to show the head; nothing shows until both init and updateContext have supplied non-null values,
 * and the queue then waits for the next register or onDismiss. The dialog being shown gets this
 * manager as its listener and must call onDismiss to clear the busy flag and, when asked, show the
 * next params. The singleton is created lazily, and release only drops the static reference.
 */
package com.belberio.sdk.utils.ui.dialog;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class DialogSchedulerManager implements IDialogSchedulerListener {
	
    public static final String DIALOG_SCHEDULER_RATING_ID = "RatingsDialog";

	private static DialogSchedulerManager instance = null;

	/**
	 * Order of display by id; ids not listed here rank as index 0.
	 */
	private static String[] scheduling = { DIALOG_SCHEDULER_RATING_ID };

	private Context context = null;

	private IDialogFactory dialogFactory = null;
	
	private boolean isDisplayingDialog = false;
	private IDialog dialogCurrentlyDisplayed;
	
	/**
	 * Ids missing from scheduling get index 0, the same as its first entry. Collections.sort is
	 * stable, so equal ranks keep registration order; with the single "RatingsDialog" entry every
	 * params ranks 0 and sorting leaves the queue as registered.
	 */
	class DialogCompartor implements Comparator<IDialogParams> {
		@Override
		public int compare(IDialogParams lhs, IDialogParams rhs) {
			String idLhs = lhs.getId();
			String idRhs = rhs.getId();

			Integer indexLhs = 0;
			Integer IndexRhs = 0;

			int length = scheduling.length;
			for (int i = 0; i < length; i++) {
				if (scheduling[i].equals(idLhs)) {
					indexLhs = i;
				}
				if (scheduling[i].equals(idRhs)) {
					IndexRhs = i;
				}
			}
			return indexLhs.compareTo(IndexRhs);
		}
	}

	private DialogSchedulerManager() {

	}

	public static boolean hasInstance() {
		return instance != null;
	}

	public static DialogSchedulerManager getInstance() {
		if (instance == null) {
			instance = new DialogSchedulerManager();
		}
		return instance;
	}

	public void init(IDialogFactory dialogFactory) {
		this.dialogFactory = dialogFactory;
	}

	public void release() {
		instance = null;
	}

	public void updateContext(Context context) {
		this.context = context;
	}

	private void displayNextDialog() {
		
		// While a dialog is up, registrations only queue; onDismiss resumes the display.
		if(isDisplayingDialog){
			// Do not display next dialog now
			return;
		}
		
		if ((context != null) && (dialogFactory != null) ) {
			if(list.size()>0){
				// The params are removed before creation, so if the factory returns null they are
				// dropped and the next queued params are tried.
				IDialogParams dialogParam = list.removeFirst();
				dialogCurrentlyDisplayed = dialogFactory.createDialog(context, dialogParam );
				//check for null because createDialog can returns null if conditions are not fulfilled
				if(dialogCurrentlyDisplayed!=null) {
					isDisplayingDialog = true;
					dialogCurrentlyDisplayed.show(this);
				} else {
					// Recurses until a dialog is created or the queue empties, one level per
					// params the factory rejects.
					displayNextDialog();
				}
			}
		}
	}

	// //////////////// DialogDispatcher //////////////////////
	private LinkedList<IDialogParams> list = new LinkedList<IDialogParams>();
	
	@Override
	public void onShow(final String dialogId) {
		// nothing to do 
	}
	
	@Override
	public void onDismiss(final String id, final boolean hasToShowNext) {
		dialogCurrentlyDisplayed = null;
		isDisplayingDialog = false;
		
        if(hasToShowNext){
            displayNextDialog();
        }
	}

	@Override
	public void register(IDialogParams dialog) {
		// contains uses equals, so a duplicate is skipped, but the sort and display attempt still
		// run.
		if (!list.contains(dialog)) {
			list.addLast(dialog);
		}
		Collections.sort(list, new DialogCompartor());

		displayNextDialog();
	}

	@Override
    public void unregister(IDialogParams dialog){
		// Removes queued params only; a dialog already shown stays up.
		list.remove(dialog);
	}
}
