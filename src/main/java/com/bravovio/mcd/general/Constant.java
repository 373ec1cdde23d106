/*
 * Shared OSS configuration keys, request codes for image picking, capture and cropping, and type
 * codes for screenshot photos.
 */
package com.bravovio.mcd.general;

public interface Constant {

    /**
     * oss 服务器配置参数
     */
    String OSS_BucketName = "oss_BucketName";
    String OSS_EndPoint = "oss_EndPoint";
    String OSS_FILE_PATH = "oss_file_path";



    int IMAGE_PICKER = 999;

    int REQUEST_CAPTURE = 998;

    int REQUEST_CODE_CROUP_PHOTO = 997;



    //是疫苗截屏照片
    int VACCINE_IMAGE = 1;
    //是核酸报告截屏照片
    int NUCLEIC_ACID_REPORT_IMAGE = 2;
    //是非接触人送餐截屏照片
    int CONTACTLESS_DELIVERY_IMAGE = 3;
}
