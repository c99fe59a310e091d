/*
 * Exposes RNHMSView to React Native as the native view RCTGJScanner. JavaScript sets the
 * scanCodeType and scanTitle props and sends commands by the names in getCommandsMap. Each name
 * maps to a string id, and receiveCommand switches on that id to pause, resume, reset, stop or
 * tear down the view, or to set its flash. The view's direct event is registered under the name
 * onCallBack.
 */
package com.torrenix.react;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.ellazo.torrenix.cstore.constant.CodeTypeEnum;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torrenix.library.utils.log.Logger;
import com.torrenix.react.view.RNHMSView;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = RNScanManager.REACT_CLASS)
public class RNScanManager extends SimpleViewManager<RNHMSView> {

  public static final String REACT_CLASS = "RCTGJScanner";

  /**
   * Kept so each new view gets the application context next to its own themed context.
   */
  private ReactApplicationContext reactApplicationContext;

  public static final String RESET_SCAN = "reset";
  public static final String DESTROY_SCAN = "destory";
  public static final String PAUSE_SCAN = "pause";
  public static final String OPEN_FLASH = "open";
  public static final String RESUME_SCAN = "resume";
  public static final String STOP_SCAN = "stop";

  public RNScanManager(ReactApplicationContext reactContext) {
    this.reactApplicationContext = reactContext;
  }
  @Nullable
  @Override
  public Map getCommandsMap() {
    // Keys are the command names JavaScript sends; values are the string ids receiveCommand
    // matches, so renaming either side means changing the other.
    Map<String, String> commands = new HashMap<>();
    commands.put("qrDestroy", DESTROY_SCAN);
    commands.put("qrPause", PAUSE_SCAN);
    commands.put("qrStopScan", STOP_SCAN);
    commands.put("qrOpenLight", OPEN_FLASH);
    commands.put("qrContinueScan", RESET_SCAN);
    commands.put("qrResume", RESUME_SCAN);

    return commands;
  }

  @Nullable
  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    return MapBuilder.of("onCallBack", MapBuilder.of("registrationName", "onCallBack"));
  }

  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

  /**
   * Any value other than the multi-result value falls back to single-result, so the view only ever
   * gets one of these two modes.
   */
  @ReactProp(name = "scanCodeType",defaultInt = 1)
  public void setCodeType(RNHMSView hmsView, int codeType) {
    hmsView.setCodeType(codeType == CodeTypeEnum.useMultiResult.getValue()?CodeTypeEnum.useMultiResult.getValue():CodeTypeEnum.useSingleResult.getValue());
  }

  @ReactProp(name = "scanTitle")
  public void setScanTitle(RNHMSView hmsView, String title) {
    // A null or empty title falls back to a built-in default.
    if (TextUtils.isEmpty(title)){
      title = "扫二维码/条码";
    }
    hmsView.setTitle(title);
  }

  @NonNull
  @Override
  protected RNHMSView createViewInstance(@NonNull ThemedReactContext reactContext) {
    RNHMSView hmsView = new RNHMSView(reactContext, reactApplicationContext,reactContext);
    // MATCH_PARENT in both directions makes the view fill the space its React parent gives it.
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT);
    hmsView.setLayoutParams(layoutParams);
    return hmsView;
  }


  @Override
  public void onDropViewInstance(@NonNull RNHMSView view) {
    // onHostDestroy runs when React removes the view, so it is torn down even if JavaScript never
    // sent qrDestroy.
    super.onDropViewInstance(view);
    view.onHostDestroy();
  }

  @Override
  public void receiveCommand(RNHMSView hmsView, String commandId, @Nullable ReadableArray args) {
    switch (commandId) {
      case DESTROY_SCAN:
        // The view is paused first, then destroyed, the same order a host goes through.
        hmsView.onHostPause();
        hmsView.onHostDestroy();
        break;
      case STOP_SCAN: {
        hmsView.pauseScan();
        break;
      }
      case RESUME_SCAN: {
        hmsView.onHostResume();
        break;
      }
      case RESET_SCAN: {
        hmsView.resumeScan();
        break;
      }

      case OPEN_FLASH: {
        Logger.d("arg",String.valueOf(args));
        // The first argument sets the flash when it reads as a boolean; no argument, or one that
        // fails to read, turns the flash off.
        if(args != null && args.size() > 0 ){
          try {
            boolean is = args.getBoolean(0);
            hmsView.setFlashStatus(is);
          } catch (Exception e) {
            hmsView.setFlashStatus(false);
          }
        }else{
          hmsView.setFlashStatus(false);
        }

        break;
      }
      case PAUSE_SCAN: {
        hmsView.onHostPause();
        break;
      }
      // Unknown ids are ignored.
      default:
        break;
    }
  }
}
