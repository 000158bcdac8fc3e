#!/usr/bin/env bash
# Builds the native engine stand-in (stubs/native/*.c) into libAMAIN, which the app loads before its first native
# call, and the other library names it loads into empty libraries, so that each native method has one home.
# $1: JAVA_HOME, $2: output folder.
set -e
jh="$1"; [ -d "$jh/include" ] || jh="$(dirname "$jh")"
src="$(dirname "$0")"
mkdir -p "$2"
gcc -shared -fPIC -O0 -I"$jh/include" -I"$jh/include/linux" -o "$2/libAMAIN.so" "$src"/*.c
for lib in GameProc boost_thread-1_59 openal ogg_vorbise; do
  gcc -shared -fPIC -O0 -o "$2/lib$lib.so" -x c /dev/null
done
