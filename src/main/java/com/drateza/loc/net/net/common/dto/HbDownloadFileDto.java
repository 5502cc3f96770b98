/*
 * Body for downloadFile, naming the stored file by a public long fileId set at construction.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbDownloadFileDto extends HbBaseDto {
    public long fileId;

    public HbDownloadFileDto(long fileId) {
        this.fileId = fileId;
    }
}
