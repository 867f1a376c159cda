/*
 * Asks for fine and coarse location permission, then reports one position or one failure through
 * OnLocationCalBack. Once permission is granted, a fresh map-location client is started in
 * continuous high-accuracy mode with a one-second interval. The first fix with error code 0 stops
 * the client and is passed to the callback with latitude, longitude, province, city, district and
 * address. Repeated errors are counted, and the client gives up after the sixth. A refused
 * permission calls the failure callback right away and may open the system settings dialog.
 */
package com.zalviren.sickonline.helper;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.zalviren.sickonline.base.MainApplication;
import com.zalviren.sickonline.utils.LogUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * A single-constant enum makes INSTANCE the only helper.
 */
public enum  LocationHelper {
           INSTANCE;

        public  void getLocation(Context context , OnLocationCalBack calBack){
                          // 申请定位权限。
                        AndPermission.with(context)
                                .requestCode(300)
                                .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION)
                                .rationale((requestCode, rationale) -> {
                                    // 这里的对话框可以自定义，只要调用rationale.resume()就可以继续申请。
                                    rationale.resume();
                                })
                                .callback(new PermissionListener() {

                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                        // A one-element array lets the lambda below change the
                                        // counter, since locals it captures must be effectively
                                        // final.
                                        int[] errorCount = {0};
                                        // The client is built on the application context rather
                                        // than the caller's context.
                                        AMapLocationClient mLocationClient = new AMapLocationClient(MainApplication.getAppContext());

                                        mLocationClient.setLocationListener(aMapLocation -> {
                                            // A null result is skipped without counting as an
                                            // error.
                                            if(null == aMapLocation){
                                                return;
                                            }
                                            if(aMapLocation.getErrorCode() == 0){
                                                // Stops and releases the client before calling
                                                // back, so later fixes do not reach the callback
                                                // again.
                                                mLocationClient.stopLocation();
                                                mLocationClient.onDestroy();
                                                LogUtil.e("devuser","定位成功：" + aMapLocation.getLatitude() + "-" + aMapLocation.getLongitude()
                                                        + "-" + aMapLocation.getProvince() + "-" + aMapLocation.getCity() + "-" + aMapLocation.getDistrict()
                                                + "-" +aMapLocation.getAddress());
                                                calBack.onLocationSuccess(aMapLocation.getLatitude(),aMapLocation.getLongitude(),
                                                        aMapLocation.getProvince(),aMapLocation.getCity(),aMapLocation.getDistrict(),
                                                        aMapLocation.getAddress());
                                            }else{
                                                // Each failed fix adds one. At a 1000 ms interval,
                                                // the sixth failure (about six seconds in) makes the
                                                // count exceed 5. The client is then stopped and
                                                // released, and the callback gets the error code and
                                                // text. The failure is still logged after this.
                                                errorCount[0] ++;
                                                if(errorCount[0] > 5){
                                                    mLocationClient.stopLocation();
                                                    mLocationClient.onDestroy();
                                                    calBack.onLocationFail("高德定位失败," + aMapLocation.getErrorCode() + "-" + aMapLocation.getErrorInfo());
                                                }
                                                LogUtil.e("devuser", "高德定位失败, ErrCode:" +
                                                        aMapLocation.getErrorCode() +", errInfo:"+ aMapLocation.getErrorInfo());
                                            }
                                        });

                                        AMapLocationClientOption option = new AMapLocationClientOption();
                                        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                                        // Continuous mode keeps producing fixes, so failures can
                                        // be retried until a success or the sixth error ends it.
                                        option.setOnceLocation(false);
                                        option.setInterval(1000);
                                        // Address lookup is needed so the province, city, district
                                        // and address passed to the callback can be filled.
                                        option.setNeedAddress(true);//设置是否返回逆地理地址信息
                                        mLocationClient.setLocationOption(option);

                                        mLocationClient.startLocation();
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                        // The failure callback runs before any settings dialog.
                                        // The dialog appears only when the denial is permanent,
                                        // because the system will no longer prompt.
                                        calBack.onLocationFail("定位权限未授权");
                                        if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                                            AndPermission.defaultSettingDialog(context).show();
                                        }

                                    }
                                }).start();



        }


        /**
         * Exactly one of these methods is called for each completed getLocation run.
         */
        public interface OnLocationCalBack{
            void onLocationSuccess(double latitude, double longitude, String province, String city, String county, String address);
            void onLocationFail(String errMsg);

        }

}
