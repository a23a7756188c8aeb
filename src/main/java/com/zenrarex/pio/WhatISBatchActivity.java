/*
 * Sets up a toolbar titled "What is Batch?" with an Up arrow and fills one TextView from a string
 * resource. Tapping Up finishes the activity, which returns to whatever screen started it.
 */
package com.zenrarex.pio;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Help screen opened from the "What is batch" link on the main screen. It only shows the text
 * of R.string.what_is_batch.
 */
public class WhatISBatchActivity extends AppCompatActivity {

    TextView txtWhatIsBatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_is_batch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before
        // with the layout's toolbar.
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("What is Batch?");

        txtWhatIsBatch = findViewById(R.id.txtWhatIsBatch);
        txtWhatIsBatch.setText(R.string.what_is_batch);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // android.R.id.home is the id the Up arrow reports. finish() pops this screen rather
            // than navigating to a declared parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
