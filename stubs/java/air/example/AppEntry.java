// Stand-in for AIR's launch activity, in which the AIR runtime runs.
package air.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper;

public class AppEntry extends Activity {
    public static AppEntry current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode, resultCode, data);
    }
}
