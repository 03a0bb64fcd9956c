#!/bin/sh
# Builds the tape stand-in libndmpscsi.so (see ndmpscsi.c) into the directory given (default ../../target/native).
out=${1:-$(dirname "$0")/../../target/native}
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p "$out" && gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libndmpscsi.so" "$(dirname "$0")/ndmpscsi.c"
