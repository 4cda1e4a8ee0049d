// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.tasks.ui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class TaskConfigurationWizardDialog extends WizardDialog {

    public TaskConfigurationWizardDialog(Shell parentShell, IWizard wizard) {
        super(parentShell, wizard);
    }
}
