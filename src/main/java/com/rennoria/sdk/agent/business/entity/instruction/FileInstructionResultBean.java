/*
 * Carries a file path as an instruction result. Gson writes the path under the key fp through
 * reflection, so the setter is its only accessor in code.
 */
package com.rennoria.sdk.agent.business.entity.instruction;

import com.google.gson.annotations.SerializedName;

public class FileInstructionResultBean extends InstructionResultBean {
    @SerializedName("fp")
    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "FileInstructionResultBean{" +
                "filePath='" + filePath + '\'' +
                '}';
    }
}
