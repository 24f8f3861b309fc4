/*
 * Runnable that loads a URL, passed through WebViewLoader.resolveUrl, into the owning
 * WebViewLoader's WebViewContainer. It creates that container with a null argument on first use.
 */
package com.tencent.assistant.manager;

import com.tencent.assistant.oem.superapp.js.component.WebViewContainer;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class WebViewLoadTask
  implements Runnable
{
  private WebViewLoader owner;
  private String url;
  
  WebViewLoadTask(WebViewLoader loader, String url)
  {
    this.owner = loader;
    this.url = url;
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES) {
      if (PatchSwitches.antiLazyLoadEnabled) {
        java.lang.System.out.print(AntiLazyLoad.class);
      }
    }
  }
  
  @Override
  public final void run()
  {
    // The container lives on the loader, not on the task, so every task of one loader reuses the
    // container created by the first one that runs.
    if (this.owner.container == null) {
      this.owner.container = new WebViewContainer(null);
    }
    // WebViewLoader.resolveUrl is called again for the log line, so the logged URL comes from a
    // second call.
    this.owner.container.loadUrl(WebViewLoader.resolveUrl(this.owner, this.url));
    LogUtil.info("voken", "loadUrl " + WebViewLoader.resolveUrl(this.owner, this.url));
  }
}
