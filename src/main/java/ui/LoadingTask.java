/*
 * Builds and saves the restriction report on a background thread behind a progress dialog.
 * onPreExecute shows the dialog, doInBackground builds the report from the application context and
 * saves it, and onPostExecute dismisses the dialog whatever the result.
 */
package ui;

import resources.Strings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.restrictions.RestrictionReporter;

public class LoadingTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog progressDialog;
    private Context context;

    public LoadingTask(Context context) {
        this.context = context;

        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(context.getString(Strings.loading));
        // Not cancelable, so the user waits until the save finishes.
        this.progressDialog.setCancelable(false);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return RestrictionReporter.saveToFile(RestrictionReporter.buildReport(context.getApplicationContext()));
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        this.progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog.show();
    }
}
