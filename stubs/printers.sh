#!/bin/bash
# Stand-in printers for DiscoveryTool's search, on a host of their own: the network namespace
# "printers" at 10.203.0.2, joined to this machine (10.203.0.1) by a veth pair. Run as root:
#   stubs/printers.sh "IP MAC MODEL" ...
# then search with -Ddiscovery.target=10.203.0.255. It runs Printers.java in the foreground.
set -e
cd "$(dirname "$0")"
if ip netns pids printers >/dev/null 2>&1; then
	kill $(ip netns pids printers) 2>/dev/null || true
	ip netns del printers
fi
ip link del prn0 2>/dev/null || true
ip netns add printers
ip link add prn0 type veth peer name prn1 netns printers
ip addr add 10.203.0.1/24 brd + dev prn0
ip link set prn0 up
ip -n printers addr add 10.203.0.2/24 brd + dev prn1
ip -n printers link set prn1 up
exec ip netns exec printers java Printers.java "$@"
