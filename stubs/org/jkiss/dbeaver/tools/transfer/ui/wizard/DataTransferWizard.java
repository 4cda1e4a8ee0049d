// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.dbeaver.tools.transfer.ui.wizard;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.tools.transfer.DataTransferSettings;

/**
 * The data transfer wizard: the pipes page, where producer and consumer are chosen, then the input
 * files of the producers. The host goes on to the mapping and the import itself.
 */
public class DataTransferWizard extends Wizard {
    private final DataTransferSettings settings;

    public DataTransferWizard(Object task, DataTransferSettings settings, boolean standalone) {
        this.settings = settings;
        setWindowTitle("Data transfer");
    }

    protected boolean includePipesConfigurationPage() {
        return true;
    }

    @Override
    public void addPages() {
        if (includePipesConfigurationPage()) {
            addPage(new ListPage("pipes", "Producer and consumer", List.of(
                "Producer: " + settings.getNodeIds().get("producer"),
                "Consumer: " + settings.getNodeIds().get("consumer"))));
        }
        addPage(new ListPage("producers", "Input files", settings.getProducers().stream()
            .map(p -> p.entityMapping().getInputFile() + " (" + p.processor().getId() + ")")
            .toList()));
    }

    @Override
    public boolean performFinish() {
        return true;
    }

    private static class ListPage extends WizardPage {
        private final List<String> items;

        ListPage(String name, String title, List<String> items) {
            super(name, title, null);
            this.items = items;
        }

        @Override
        public void createControl(Composite parent) {
            org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.V_SCROLL);
            list.setItems(items.toArray(new String[0]));
            setControl(list);
        }
    }
}
