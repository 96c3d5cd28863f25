/*
 * Binding for a signature capture screen: the constructor looks up the camera preview and the
 * capture button once and exposes them as final fields. No variables or observable fields are
 * bound, so setVariable and onFieldChange report false, hasPendingBindings is false, and
 * invalidateAll and executeBindings do nothing.
 */
package bd.com.leads.verifid.databinding;

import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bd.com.leads.verifid.R;

public class ActivitySignatureCaptureBinding extends ViewDataBinding {
    public final PreviewView previewView;
    public final View signatureCaptureButton;

    public ActivitySignatureCaptureBinding(DataBindingComponent component, View root) {
        // The 0 tells ViewDataBinding there are no observable local fields to track.
        super(component, root, 0);
        previewView = root.findViewById(R.id.previewView);
        signatureCaptureButton = root.findViewById(R.id.signatureCaptureButton);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
