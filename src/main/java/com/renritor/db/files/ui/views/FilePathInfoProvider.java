/*
 * Supplies project, allowed extensions and current path to a chooser, which writes back the chosen
 * path.
 */
package com.renritor.db.files.ui.views;

import org.jkiss.dbeaver.model.app.DBPProject;

public interface FilePathInfoProvider {
    DBPProject getProject();

    String[] getFileExtensions(boolean addAll);

    String getFilePath();

    void setFilePath(String path);
}
