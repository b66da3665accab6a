/*
 * Fills QrcodeImpl's service field when ARouter injects it: the target is cast to QrcodeImpl and
 * its mQrcodeService is set to whatever provider navigation finds at the /qrcode/qrcode_service
 * route.
 */
package com.imooc.lib_base.lib_qrcode.service.impl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.lib_base.lib_qrcode.service.QrcodeService;

public class QrcodeImpl$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);

    // Passing anything other than a QrcodeImpl to inject makes this cast throw ClassCastException.
    QrcodeImpl substitute = (QrcodeImpl)target;
    // Alias: /qrcode/qrcode_service
    substitute.mQrcodeService = (QrcodeService) ARouter.getInstance().build("/qrcode/qrcode_service").navigation();
  }
}
