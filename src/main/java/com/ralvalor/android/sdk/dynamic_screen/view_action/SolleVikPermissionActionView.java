/*
 * Turns XML attributes into a RequestPermissionAction: a target id, a list of permission names,
 * and a condition that decides when the next actions run. Each constructor parses the
 * pipe-separated names and the integer condition, and the setters accept the same data as strings.
 * onFinishInflate bundles the parsed values with the next-action candidates and filter taken from
 * the children. getAction returns that bundle and throws if it is requested before inflation.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.RequestPermissionAction;
import app.action.ScreenAction;

import notification.Preconditions2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SolleVikPermissionActionView extends ViewGroup implements SolleVikActionView {

    // XML attributes
    public static final String ds_permissionActionTarget = "ds_target";
    public static final String ds_permissionNames = "ds_permissionNames";
    public static final String ds_permissionExecuteNextActionsCondition = "ds_permissionExecuteNextActionsCondition";

    @IdRes
    private int targetResId;
    /**
     * Never null after construction, because an absent attribute becomes an empty list.
     */
    private List<String> permissionNames;
    @NonNull
    private RequestPermissionAction.ExecuteCondition executeNextActionsCondition;
    private RequestPermissionAction action;

    public SolleVikPermissionActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikPermissionActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikPermissionActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // getResourceId yields 0 for an absent ds_target.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikPermissionActionView, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.SolleVikPermissionActionView_ds_target, 0);
        permissionNames = splitPermissionNames(typedArray.getString(R.styleable.SolleVikPermissionActionView_ds_permissionNames));
        // The integer overload accepts only 1, 2 and 3, so any other stored value makes
        // construction throw.
        executeNextActionsCondition = createExecuteNextActionsCondition(typedArray.getInt(R.styleable.SolleVikPermissionActionView_ds_permissionExecuteNextActionsCondition, 1));
        typedArray.recycle();
    }

    /**
     * Splits on a literal pipe, which must be escaped because split takes a regex. For example,
     * "A|B" gives [A, B] and "A|B|" also gives [A, B], because trailing empty pieces are dropped.
     * The Arrays.asList result is fixed-size, so it cannot be added to or removed from.
     */
    private List<String> splitPermissionNames(String permissionNames) {
        return permissionNames == null ? Collections.<String>emptyList() : Arrays.asList(permissionNames.split("\\|"));
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setPermissionNames(String permissionNames) {
        // Unlike the XML path, where null becomes an empty list, a null argument here goes to
        // Preconditions2.checkNotNull before splitting.
        Preconditions2.checkNotNull(permissionNames);

        this.permissionNames = splitPermissionNames(permissionNames);
    }

    /**
     * Accepts either a digit or a symbolic name, for example "2" or "val_permission_denied" for
     * PERMISSION_DENIED.
     */
    public void setPermissionExecuteNextActionsConditionString(String value) {
        executeNextActionsCondition = createExecuteNextActionsCondition(value);
    }

    private RequestPermissionAction.ExecuteCondition createExecuteNextActionsCondition(String value) {
        // A switch on a null String throws NullPointerException, and an unmatched value throws
        // IllegalStateException naming that value.
        switch (value) {
            case "1":
            case "val_permission_granted":
                return RequestPermissionAction.ExecuteCondition.PERMISSION_GRANTED;
            case "2":
            case "val_permission_denied":
                return RequestPermissionAction.ExecuteCondition.PERMISSION_DENIED;
            case "3":
            case "val_always":
                return RequestPermissionAction.ExecuteCondition.ALWAYS;
            default:
                throw new IllegalStateException("Unknown value " + value);
        }
    }

    /**
     * Matches the digit form of the string overload: 1 is granted, 2 is denied and 3 is always.
     */
    private RequestPermissionAction.ExecuteCondition createExecuteNextActionsCondition(int typedArrayValue) {
        if (typedArrayValue == 1) {
            return RequestPermissionAction.ExecuteCondition.PERMISSION_GRANTED;
        }
        if (typedArrayValue == 2) {
            return RequestPermissionAction.ExecuteCondition.PERMISSION_DENIED;
        }
        if (typedArrayValue == 3) {
            return RequestPermissionAction.ExecuteCondition.ALWAYS;
        }

        // Reached for any value outside 1 to 3; the exception carries no message.
        throw new IllegalStateException();
    }

    /**
     * Empty layout: the children are data for the action and are not positioned.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // We do no action
    }

    @Override
    public ScreenAction getAction() {
        // Null until onFinishInflate has run, so an early call throws.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The names, condition and target are captured once here; setter calls after this point
        // are not reflected in the action.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new RequestPermissionAction(targetResId,
                permissionNames,
                executeNextActionsCondition,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }
}
