#!/usr/bin/env bash
# Builds the app and runs every test. ClientListTest probes each address of the ARP table, so it runs
# apart, in a network namespace of its own (unshare, as root) whose ARP table holds only its own
# test hosts: a veth pair and two static neighbours. That namespace reaches no registry, so Maven
# runs offline there, after the first run has fetched everything.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B test
unshare -n bash -euo pipefail -c '
ip link set lo up
ip link add prc0 type veth peer name prc1
ip addr add 10.203.0.1/24 dev prc0
ip addr add 10.203.0.2/32 dev prc1
ip link set prc0 up
ip link set prc1 up
ip neigh add 10.203.0.2 lladdr 02:00:00:00:02:02 dev prc0 nud permanent
ip neigh add 10.203.0.3 lladdr 02:00:00:00:02:03 dev prc0 nud permanent
mvn -B -o test -Dtest=ClientListTest'
