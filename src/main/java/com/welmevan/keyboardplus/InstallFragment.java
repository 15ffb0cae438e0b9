/*
 * Shows one step of the keyboard setup wizard, chosen by the position argument, and ties the
 * single action button to that step. Depending on the step, the button opens input method
 * settings, shows the input method picker, or opens another app's permission editor. After the
 * settings screen is launched for step 0, PermissionCheckHandler polls every 200 ms and brings
 * MainActivity forward once the keyboard service is enabled. Each onResume redraws the step
 * through showStep, which cancels any pending poll. Returning to the fragment without enabling the
 * keyboard therefore ends the polling.
 */
package com.welmevan.keyboardplus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.DebugLog;
import com.myapp.app.AppInitializer;

/**
 * A fragment to show current step in the setup wizard (activate keyboard, confirm input method
 * list...)
 */
public class InstallFragment extends Fragment {

    /**
     * Created in onCreate and used by both showStep and the click listener, so it exists before
     * either can run.
     */
    private PermissionCheckHandler handler;
    /**
     * The step index: 0 enable, 1 choose input method, 2 extra permission, 3 done. It stays 0 when
     * no arguments were set.
     */
    private int position;

    /**
     * Passing the step in the arguments Bundle lets it survive fragment recreation, which a
     * constructor parameter would not.
     */
    public static InstallFragment newInstance(int pos) {
        InstallFragment fragment = new InstallFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("installPosition", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final class PermissionCheckHandler
            extends LeakGuardHandlerWrapper<InstallFragment> {
        PermissionCheckHandler(InstallFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final InstallFragment fragment = getOwnerInstance();
            // When the owner is gone, the message is dropped and no new check is queued, which
            // ends the polling loop.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Either opens MainActivity and stops, or re-posts itself. Polling continues until
                // the service is enabled, the owner is gone, or cancelRecheck runs.
                case MSG_CHECK_PERMISSION_COMPLETE:
                    if (KeyboardUtils.isKeyboardServiceEnabled(fragment.getContext())) {
                        fragment.openMainActivity();
                    } else {
                        scheduleRecheck();
                    }
                    break;
            }
        }

        private static final int MSG_CHECK_PERMISSION_COMPLETE = 0;
        private static final long CHECK_PERMISSION_COMPLETE_IN_MS = 200;

        /**
         * Each call queues one more delayed message, so two clicks queue two. cancelRecheck
         * removes all of them.
         */
        void scheduleRecheck() {
            sendMessageDelayed(
                    obtainMessage(MSG_CHECK_PERMISSION_COMPLETE), CHECK_PERMISSION_COMPLETE_IN_MS);
        }

        void cancelRecheck() {
            removeMessages(MSG_CHECK_PERMISSION_COMPLETE);
        }
    }

    private TextView stepText;
    private TextView instructionText;
    private TextView actionButton;

    private void bindViews(View view) {
        actionButton = view.findViewById(R.id.button_action);
        instructionText = view.findViewById(R.id.text_instruction);
        stepText = view.findViewById(R.id.text_step);
    }

    private void showStep() {
        // Stops any poll started before the fragment went to the background, so coming back
        // without enabling the keyboard does not keep polling.
        handler.cancelRecheck();
        // A position outside 0 to 3 leaves the views as inflated.
        switch (position) {
            case 0:
                actionButton.setVisibility(View.VISIBLE);
                stepText.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.enable_in_settings);
                instructionText.setText(KeyboardUtils.fromHtml(getString(R.string.instruction_1)));
                stepText.setText(getString(R.string.step_1));
                break;
            case 1:
                actionButton.setVisibility(View.VISIBLE);
                stepText.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.select_input_method);
                instructionText.setText(KeyboardUtils.fromHtml(getString(R.string.instruction_2)));
                stepText.setText(getString(R.string.step_2));
                break;
            case 2:
                actionButton.setVisibility(View.VISIBLE);
                stepText.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.enable_background_permission_in_redmi_btn_name);
                instructionText.setText(KeyboardUtils.fromHtml(getString(R.string.enable_background_permission_in_redmi_txt)));
                stepText.setText(R.string.step_3);
                break;
            case 3:
                // The final step has no action, so the button and step label are hidden and only
                // the completion text remains.
                actionButton.setVisibility(View.GONE);
                stepText.setVisibility(View.GONE);
                instructionText.setText(R.string.setup_completed);
                break;
        }
    }

    void openMainActivity() {
        Intent intent = new Intent();
        intent.setClass(getContext(), MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity instance and finishes
        // the activities stacked above it. That includes the settings screen left open by step 0.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only logged. The request code 947 used in the click handler appears
        // nowhere else in the shown code.
        DebugLog.logWithTag(MainActivity.class.getSimpleName(),"Returning from input settings with code: " + requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("installPosition", 0);
        }
        handler = new PermissionCheckHandler(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_install, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, not just once, so coming back from another screen also cancels
        // the pending poll.
        showStep();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound here, before the listener is set and before onResume calls showStep,
        // which reads these fields.
        bindViews(view);
        actionButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (position) {
                            case 0:
                                startActivityForResult(
                                        new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 947);
                                // Starts polling while the settings screen is in front, because
                                // the fragment is not resumed again until the user comes back.
                                handler.scheduleRecheck();
                                break;
                            case 1:
                                InputMethodManager imm =
                                        (InputMethodManager)
                                                getContext()
                                                        .getSystemService(
                                                                Context.INPUT_METHOD_SERVICE);
                                // getSystemService can return null, in which case the click does
                                // nothing.
                                if (imm != null) {
                                    imm.showInputMethodPicker();
                                }
                                break;
                            case 2:
                                // Builds an explicit intent to a permission editor activity in
                                // another package and passes the value from
                                // AppInitializer.getProcessName() as the package extra.
                                final String packageName = AppInitializer.getProcessName();
                                final String PERMISSION_MANAGER = "miui.intent.action.APP_PERM_EDITOR";
                                final String DETAIL_APP = "com.miui.permcenter.permissions.PermissionsEditorActivity";
                                final String EXTRA_PACK = "extra_pkgname";
                                final String CEN = "com.miui.securitycenter";
                                Intent intent = new Intent(PERMISSION_MANAGER);
                                intent.setClassName(CEN, DETAIL_APP);
                                intent.putExtra(EXTRA_PACK, packageName);
                                startActivity(intent);
                                break;
                        }
                    }
                });
    }
}
