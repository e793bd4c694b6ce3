/*
 * Converts a Guava HostAndPort into an InetSocketAddress through one shared instance that serves
 * as a Guava Function.
 */
package com.torneno.common.net;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.net.HostAndPort;
import com.google.common.net.InetAddresses;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ToInetSocketAddress implements Function<HostAndPort, InetSocketAddress> {

  public static final ToInetSocketAddress INSTANCE = new ToInetSocketAddress();

  private ToInetSocketAddress() {
  }

  @Override
  public InetSocketAddress apply(HostAndPort hostAndPort) {
    String ipOrHostname = Preconditions.checkNotNull(hostAndPort).getHost();
    // HostAndPort.getPort throws when no port is set, so the input must carry one.
    int port = hostAndPort.getPort();
    if (InetAddresses.isInetAddress(ipOrHostname)) {
      InetAddress ip = InetAddresses.forString(ipOrHostname); //ensured not to throw by the isInetAddress check
      return new InetSocketAddress(ip, port);
    }
    else { // force resolution
      return new InetSocketAddress(ipOrHostname, port);
    }
  }
}
