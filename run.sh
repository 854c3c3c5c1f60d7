#!/bin/sh
# Builds the app and starts it in the Codename One simulator, with the stand-ins of stubs/.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
port=8765
python3 stubs/widget-server.py $port &
server=$!
trap 'kill $server' EXIT
prefs=target/prefs/.java/.userPrefs/com/codename1/ui
mkdir -p $prefs
cat > $prefs/prefs.xml <<XML
<!DOCTYPE map SYSTEM "http://java.sun.com/dtd/preferences.dtd">
<map MAP_XML_VERSION="1.0">
<entry key="proxySel" value="3"/>
<entry key="proxySel-http" value="127.0.0.1"/>
<entry key="proxySel-port" value="$port"/>
<entry key="externalBrowserExe" value="$PWD/stubs/browser"/>
</map>
XML
java -Djava.util.prefs.userRoot=target/prefs -cp "target/classes:$(cat target/cp.txt)" com.codename1.impl.javase.Simulator
