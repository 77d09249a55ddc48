// Stand-in for the maker's feedback screen (it posts to the maker's service, which can't be had
// here): a plain activity that shows a line of text.
package com.dotools.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FeedBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("意见反馈");
        setContentView(text);
    }
}
