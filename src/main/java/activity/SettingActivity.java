package activity;

import app.util.PreferenceStore;

import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Settings: whether the detail screen shows the comments.
 */
public class SettingActivity extends UpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting, "設定");
        SwitchCompat commentSwitch = findViewById(R.id.comment_switch);
        // On by default, as the detail screen reads it.
        commentSwitch.setChecked(PreferenceStore.getBoolean(PreferenceStore.COMMENT_FLAG_KEY, true));
        commentSwitch.setOnCheckedChangeListener((view, checked) ->
                PreferenceStore.putBoolean(PreferenceStore.COMMENT_FLAG_KEY, checked));
    }
}
