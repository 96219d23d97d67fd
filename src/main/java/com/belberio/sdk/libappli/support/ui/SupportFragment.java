/*
 * Fragment version of the support form, using the same layout as SupportActivity. The address and
 * subject indexes come from the arguments bundle and from saved state, are kept in fields, and are
 * written back in onSaveInstanceState. The host activity captured in onAttach is the context for
 * the toast and for SupportManager.sendMail. Both listeners read the address field when they fire,
 * so its value at that moment decides the recipient.
 */
package com.belberio.sdk.libappli.support.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.support.SupportManager;
import com.belberio.sdk.utils.ui.dialog.ToastUtils;

/**
 * This fragment is used to send a customised email to support team
 */
public class SupportFragment extends Fragment
{
    //-----------------------------------------------------------------------------------------------------------------
    // ---------------------------------------- Attributes ---------------------------------------------------------- *
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * TAGS to retrieve parameters
     */
    public static final String TAG_ADDRESS              = "address";
    /**
     * These keys are shared with SupportActivity, which reads the same names from its intent
     * extras.
     */
    public static final String TAG_OBJECT               = "object";

    /**
     * minimum length of message
     */
    public static final int    MESSAGE_MINIMUM_LENGTH   = 10;



    /** View **/
    private View     originalView               = null;
    /**
     * Null until onAttach runs; submitForm passes it as the context for the toast and the mail.
     */
    private Activity activity                   = null;
    private EditText editText                   = null;
    private Spinner  spinner                    = null;


    /** Datas **/
    private int address    = 0;
    /**
     * Both indexes start at 0, the first entry of each list, when no bundle supplies them.
     */
    private int object     = 0;




    //-----------------------------------------------------------------------------------------------------------------
    // ---------------------------------------- Init Component ------------------------------------------------------ *
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        originalView = inflater.inflate(R.layout.activity_support, container, false);
        // Arguments and then saved state are read before initUI, so the spinner starts at the
        // requested or restored subject index.
        saveArgs(getArguments());
        saveArgs(savedInstanceState);

        // init UI
        initUI();

        return originalView;
    }

    @Override
    public void onStart()
    {
        //now get saved args
        super.onStart();
        // Arguments are read again on every start, so any index they contain replaces the value
        // restored from savedInstanceState.
        saveArgs(getArguments());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written under the keys saveArgs reads, so a recreated fragment gets these field values
        // back in onCreateView.
        outState.putInt(TAG_ADDRESS, address);
        outState.putInt(TAG_OBJECT, object);
    }

    /**
     * Read address and object indexes contained in the bundle
     * @param args bundle to read from
     */
    private void saveArgs(Bundle args)
    {
        if (args != null)
        {
            // Only keys present in the bundle overwrite a field. A bundle holding just "object"
            // leaves the current address untouched, and a null bundle changes nothing.
            if (args.containsKey(TAG_ADDRESS))
                address = args.getInt(TAG_ADDRESS, 0);

            if (args.containsKey(TAG_OBJECT))
                object = args.getInt(TAG_OBJECT, 0);
        }

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Validate Form before sending it
     */
    private void submitForm(int address)
    {
        // This local shadows the field, so the subject sent is the spinner's current selection.
        // Messages under 10 characters only raise a toast.
        int object     = spinner.getSelectedItemPosition();
        String message = editText.getText().toString();


        // Validation of form
        if (message == null || message.isEmpty() || message.length() < MESSAGE_MINIMUM_LENGTH)
        {
            // message too short
            ToastUtils.displayToast(activity, R.string.support_error_message_too_short, Toast.LENGTH_LONG);
        }
        else
        {
            /** Send mail with filled informations **/
            SupportManager.getInstance().sendMail(activity, address, object, message);
        }
    }





    /**
     * Must run after the layout is inflated and the bundles are read, because the spinner's
     * selection is taken from the object field.
     */
    private void initUI()
    {
        editText = (EditText)originalView.findViewById(R.id.editTextBody);
        editText.setOnEditorActionListener(new OnCustomEditorActionListener());

        spinner = (Spinner)originalView.findViewById(R.id.spinnerObject);
        spinner.setSelection(object);

        Button buttonSend = (Button)originalView.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new OnButtonSendClickListener());
    }


    //-----------------------------------------------------------------------------------------------------------------
    // ---------------------------------------- Listener ------------------------------------------------------------ *
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Custom listener to submit form
     */
    class OnCustomEditorActionListener implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean ret = false;
            // Only the keyboard Done action submits. Returning true marks it consumed; other
            // actions fall through with false.
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                // send the form
                submitForm(address);
                ret = true;
            }
            return ret;
        }
    }

    /**
     * Custom listener to send message to support
     */
    class OnButtonSendClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            submitForm(address);
        }
    }
}
