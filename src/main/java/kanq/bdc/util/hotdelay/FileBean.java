/*
 * Holds one file and a baseline last-modified time, so callers can poll isModify and call
 * setBeforeTime to reset the baseline after handling a change.
 */
package kanq.bdc.util.hotdelay;

import java.io.File;

/**
 * 用于存储文件信息，主要存储文件以及文件最后一次修改时间
 *
 */
public class FileBean {
    //存储文件
    private File file;
    //存储文件上次修改时间
    private long beforeTime;

    /**
     * 获得文件
     * @return
     */
    public File getFile() {
        return file;
    }

    /**
     * 更新文件同时更新文件上次修改时间
     * @param file
     */
    public void setFile(File file) {
        this.file = file;
        // Must come after the assignment, since it reads the new file's timestamp.
        setBeforeTime();
    }

    /**
     * 获得文件上次修改时间
     * @return
     */
    public long getBeforeTime() {
        return beforeTime;
    }

    /**
     * 更新文件上次修改时间
     */
    public void setBeforeTime() {
        this.beforeTime = file.lastModified();
    }

    /**
     * 判断文件是否修改，允许出现0.001的误差
     * @return
     */
    public boolean isModify(){
        // The long millisecond difference is compared against 0.001, so any later timestamp, even
        // one millisecond newer, counts as modified.
        return file.lastModified() - beforeTime > 0.001;
    }
}
