// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.ui.dialogs.connection;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The driver properties tab. The host edits the driver's properties here; the stand-in names the
 * driver only.
 */
public class DriverPropertiesDialogPage extends DialogPage {
    private final ConnectionPageAbstract hostPage;

    public DriverPropertiesDialogPage(ConnectionPageAbstract hostPage) {
        super("Driver properties");
        this.hostPage = hostPage;
    }

    @Override
    public void createControl(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setText("Properties of driver " + hostPage.getSite().getDriver().getReference());
        setControl(label);
    }
}
