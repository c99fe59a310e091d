package com.android.sip.sdk.log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 崩溃文件的尺寸挑选 —— 纯 JVM（仅 File）。
 */
final class CrashFilePicker {

    private CrashFilePicker() {
    }

    /**
     * 在剩余预算内挑选要打进当前 zip 的文件，按 mtime 升序（旧→新）。
     * 遇到超出剩余预算的文件即停止；若此时尚未选中任何文件且 {@code deferOversize} 为 false，
     * 则该文件单独成批返回，并追加到 {@code oversizeOut}。
     *
     * @param files         候选文件
     * @param budget        预算（字节）
     * @param deferOversize true 时首条超预算文件不纳入，返回空列表
     * @param oversizeOut   非 null 时接收单独成批的超预算文件
     * @return 待打包文件，按 mtime 升序
     */
    static List<File> pick(List<File> files, long budget, boolean deferOversize, List<File> oversizeOut) {
        List<File> batch = new ArrayList<File>();
        if (files == null || files.isEmpty()) {
            return batch;
        }
        // Sorting a copy leaves the caller's list untouched; the stable sort keeps input order for
        // equal mtimes.
        List<File> sorted = new ArrayList<File>(files);
        Collections.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : sorted) {
            // File.length() is 0 for a missing file, so it costs no budget.
            long sz = f.length();
            // Stops at the first oversize file to keep oldest-first order: with budget 100 and
            // sizes 40, 80, 10, only the 40-byte file is picked.
            if (sz > budget) {
                if (!deferOversize && batch.isEmpty()) {
                    batch.add(f);
                    if (oversizeOut != null) {
                        oversizeOut.add(f);
                    }
                }
                return batch;
            }
            batch.add(f);
            budget -= sz;
            if (budget <= 0) {
                break;
            }
        }
        return batch;
    }
}
