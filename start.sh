#!/bin/sh
# Starts the app under Robolectric as the engine would and runs the bridge calls given, one
# argument each, e.g.: ./start.sh "UnityYodo1SDK initSDK SkiSafari4399" "UnityYodo1Utils getDeviceId"
cd "$(dirname "$0")" || exit 1
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:target/aar/idling/classes.jar:$(cat target/classpath.txt)" host.Start "$@"
